package com.jaltalor.wentianji.sdk.bean;

/**
 * Base of the Tianji server replies parsed by BaseModel.parseData.
 */
public class BaseResult {
}
