// Stand-in for Fabric (Crashlytics start-up, not served): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
