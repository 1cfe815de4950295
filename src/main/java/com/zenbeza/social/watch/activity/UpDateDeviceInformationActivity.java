package com.zenbeza.social.watch.activity;

import com.zenbeza.social.main.chat.activity.UpDataInformationActivity;

/**
 * Edits one watch profile text (extras "action" label and "information" current text) and returns
 * it under "resultInformation": the same screen as UpDataInformationActivity.
 */
public class UpDateDeviceInformationActivity extends UpDataInformationActivity {
}
