/*
 * Holds the version string of Twitter4J's Apache HttpClient support. main prints the title and the
 * version.
 */
package twitter4j.internal.http.alternative;

public final class Version {
    private static final String VERSION = "2.1.3-SNAPSHOT" + "(build: e8b3d79cea14c4f8cb20101726d92169b905da0e)";
    private static final String TITLE = "Twitter4J Apache HttpClient support";

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Version() {
        throw new AssertionError();
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void main(String[] args) {
        StringBuilder buf = new StringBuilder();
        buf.append(TITLE).append(" ").append(VERSION);
        System.out.println(buf.toString());
    }
}
