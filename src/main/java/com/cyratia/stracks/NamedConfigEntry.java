/*
 * A LabelItem that also carries a kind code and its config.
 */
package com.cyratia.stracks;

final class NamedConfigEntry extends LabelItem {
	
	final sTracksConfig config;
	final public int kind;
	
	public NamedConfigEntry(sTracksInit config, String text, int kind) {
		super(text);
		this.kind = kind;
		this.config = config;
	}
	
}
