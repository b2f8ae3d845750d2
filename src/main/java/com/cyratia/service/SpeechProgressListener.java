/*
 * Reacts to text-to-speech progress for the two utterance ids that TtsInitListener queues. When
 * the first starts, the stream volume is raised to the requested level. When the second ends, the
 * previous volume is restored and the engine is shut down. Errors are written to the service's
 * debug log.
 */
package com.cyratia.service;

import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

final class SpeechProgressListener extends UtteranceProgressListener {

    final TtsInitListener owner;

    SpeechProgressListener(TtsInitListener _owner) {
        owner = _owner;
    }

    @Override public void onStart(String utteranceId) {
        if (utteranceId.equals("tts_text1_id")) {
            owner.service.audioManager.setStreamVolume(owner.service.audioStream, owner.volume, 0);
        }
    }

    @Override public void onDone(String utteranceId) {
        if (utteranceId.equals("tts_text2_id")) {
            owner.service.audioManager.setStreamVolume(owner.service.audioStream, owner.service.oldVolume, 0);
            owner.service.tts.shutdown();
            // tts is nulled after shutdown, so the next announcement needs a new engine.
            owner.service.tts = null;
        }
    }

    @Override public void onError(String utteranceId) {
        owner.service.logDebug("TEXTOSPEECH ERROR: id = "+utteranceId);
    }

    @Override public void onError(String utteranceId, int errorCode) {
        owner.service.logDebug("");
        owner.service.logDebug("TEXTOSPEECH ERROR: id = "+utteranceId + " code = "+errorCode);
        owner.service.logEvent("Available Voices");
        // Logs every voice the engine offers after the error.
        for (Voice voice : owner.service.tts.getVoices()) {
            String name = voice.getName();
            owner.service.logDebug(name);
        }
        owner.service.logDebug("");
    }

}
