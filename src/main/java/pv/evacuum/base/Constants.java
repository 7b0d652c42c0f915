/*
 * Holds the cloud project ID as a public compile-time string constant.
 */
package pv.evacuum.base;

public class Constants {
    public static final String GOOGLE_CLOUD_PROJECT_ID="YOUR_GOOGLE_CLOUD_PROJECT_ID";
}
