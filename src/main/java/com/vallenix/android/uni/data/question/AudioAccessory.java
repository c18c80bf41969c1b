package com.vallenix.android.uni.data.question;

/**
 * An audio clip of a question or material: its address and length in seconds.
 */
public class AudioAccessory extends Accessory {
    public String url;
    public int duration;
}
