package com.ixtavio.capsuleceo;

/**
 * Static final String constants are inlined into callers at compile time, so callers need
 * rebuilding after any change.
 */
public class Keys {
    // Keep all Twitter-related keys in here
    public static final String TWITTER_CONSUMER_KEY = "Your Consumer Key";     // Add your app key/secret from https://dev.twitter.com here.
    public static final String TWITTER_CONSUMER_SECRET = "Your Consumer Secret";
}
