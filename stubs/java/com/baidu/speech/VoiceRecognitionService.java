// Stand-in for the Baidu speech SDK's com.baidu.speech.VoiceRecognitionService, an Android speech
// recognition service. There is no recogniser here: every recognition gets ready and then ends with no
// result (SpeechRecognizer.ERROR_NO_MATCH).
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {
	@Override
	protected void onStartListening(Intent recognizerIntent, Callback listener) {
		try {
			listener.readyForSpeech(new Bundle());
			listener.error(SpeechRecognizer.ERROR_NO_MATCH);
		} catch (RemoteException e) {
			// The client went away; nothing to tell it.
		}
	}

	@Override
	protected void onCancel(Callback listener) {
	}

	@Override
	protected void onStopListening(Callback listener) {
	}
}
