/*
 * Runs when the text-to-speech engine finishes starting. It picks German or English from the
 * service's language setting and installs the progress listener. It then queues up to two texts
 * under fixed utterance ids that SpeechProgressListener uses to raise and later restore the
 * volume.
 */
package com.cyratia.service;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

final class TtsInitListener implements TextToSpeech.OnInitListener {

    final DataService service;
    final int volume;
    final String text1;
    final String text2;

    TtsInitListener(DataService _service, int _volume, String _text1, String _text2) {
        service = _service;
        volume = _volume;
        text1 = _text1;
        text2 = _text2;
    }

    @Override
    public void onInit(int status) {

        if (status != TextToSpeech.SUCCESS) {
            service.logDebug("TextToSpeech: Initialization failed.");
            return;
        }

        Locale locdef;
        // Any language other than "Deutsch" uses English, which also slows the speech rate to 0.6.
        if (service.language.equals("Deutsch")) {
            locdef = Locale.GERMAN;
        } else {
            locdef = Locale.ENGLISH;
            service.tts.setSpeechRate(0.6f);
        }

        int result = service.tts.setLanguage(locdef);
        if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
            service.logDebug("tts: Language not supported");
            return;
        }

        // set tts-progress-listener
        service.tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
        // With no first text nothing is queued, and the engine stays open because only the end of
        // the second utterance shuts it down.
        if (text1 == null) return;

        // speak
        HashMap<String, String> ttsParams1 = new HashMap<>();
        ttsParams1.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts_text1_id");
        service.tts.speak(text1, TextToSpeech.QUEUE_ADD, ttsParams1);

        HashMap<String, String> ttsParams2 = new HashMap<>();
        ttsParams2.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts_text2_id");
        if (text2 != null) service.tts.speak(text2, TextToSpeech.QUEUE_ADD, ttsParams2);
        else service.tts.playSilence(100, TextToSpeech.QUEUE_ADD, ttsParams2);

    }

}
