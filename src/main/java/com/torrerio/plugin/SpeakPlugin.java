/*
 * Process-wide holder of one TextToSpeech, built from the context last given to setContext. Calls
 * are expected in this order: setContext, then laugchPlugin, then playSound.
 */
package com.torrerio.plugin;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * 通过Android的TextToSpeech播报导航语音
 */
public class SpeakPlugin {
	private static SpeakPlugin instance = null;
	private Context context = null;
	private TextToSpeech textToSpeech = null;

	public static synchronized SpeakPlugin getInstance() {
		if (instance == null)
			instance = new SpeakPlugin();
		return instance;
	}

	public void setContext(Context context) {
		// A new context needs its own TextToSpeech, made on the next launch.
		if (this.context != context)
			textToSpeech = null;
		this.context = context;
	}

	/**
	 * Throws when no context is set; otherwise it builds the engine only if none exists, so
	 * repeated launches reuse it.
	 */
	public void laugchPlugin() {
		if (context == null)
			throw new IllegalStateException("SpeakPlugin has no context");
		if (textToSpeech == null)
			textToSpeech = new TextToSpeech(context, null);
	}

	public void playSound(String text) {
		// QUEUE_ADD places the text behind earlier speech rather than interrupting it, and the
		// text doubles as the utterance id. textToSpeech is null until laugchPlugin has run.
		textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text);
	}
}
