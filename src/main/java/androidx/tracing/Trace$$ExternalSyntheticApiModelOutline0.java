/*
 * Static helpers that each create one Android ad-services builder (ad data, custom audiences and
 * their join and leave requests, trusted bidding data, measurement deletion, web source and
 * trigger registration, topics requests), or cast an object to the pixel-copy completion listener
 * type. The methods hold no state and may be called in any order, and each one forwards its
 * arguments to a single constructor or cast. Callers should reach them only where the platform
 * provides these classes.
 */
package androidx.tracing;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* bridge */ /* synthetic */ android.adservices.common.AdData.Builder m() {
        return new android.adservices.common.AdData.Builder();
    }

    public static /* bridge */ /* synthetic */ android.adservices.customaudience.CustomAudience.Builder m_2() {
        return new android.adservices.customaudience.CustomAudience.Builder();
    }

    public static /* bridge */ /* synthetic */ android.adservices.customaudience.JoinCustomAudienceRequest.Builder m_3() {
        return new android.adservices.customaudience.JoinCustomAudienceRequest.Builder();
    }

    public static /* bridge */ /* synthetic */ android.adservices.customaudience.LeaveCustomAudienceRequest.Builder m_4() {
        return new android.adservices.customaudience.LeaveCustomAudienceRequest.Builder();
    }

    public static /* bridge */ /* synthetic */ android.adservices.customaudience.TrustedBiddingData.Builder m_5() {
        return new android.adservices.customaudience.TrustedBiddingData.Builder();
    }

    public static /* bridge */ /* synthetic */ android.adservices.measurement.DeletionRequest.Builder m_6() {
        return new android.adservices.measurement.DeletionRequest.Builder();
    }

    /**
     * The Uri is the only constructor input. The web trigger variant below has the same shape
     * under a different method name.
     */
    public static /* bridge */ /* synthetic */ android.adservices.measurement.WebSourceParams.Builder m(android.net.Uri uri) {
        return new android.adservices.measurement.WebSourceParams.Builder(uri);
    }

    /**
     * Forwards the list first and the Uri second, matching the constructor's parameter order.
     */
    public static /* bridge */ /* synthetic */ android.adservices.measurement.WebSourceRegistrationRequest.Builder m(java.util.List list, android.net.Uri uri) {
        return new android.adservices.measurement.WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static /* bridge */ /* synthetic */ android.adservices.measurement.WebTriggerParams.Builder m_7(android.net.Uri uri) {
        return new android.adservices.measurement.WebTriggerParams.Builder(uri);
    }

    /**
     * Same list-then-Uri shape as the source registration helper, kept apart from it by the method
     * name.
     */
    public static /* bridge */ /* synthetic */ android.adservices.measurement.WebTriggerRegistrationRequest.Builder m_8(java.util.List list, android.net.Uri uri) {
        return new android.adservices.measurement.WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static /* bridge */ /* synthetic */ android.adservices.topics.GetTopicsRequest.Builder m_9() {
        return new android.adservices.topics.GetTopicsRequest.Builder();
    }

    /**
     * Casts without checking the type first, so an object of any other type fails with a
     * ClassCastException, while null passes through as null.
     */
    public static /* bridge */ /* synthetic */ android.view.PixelCopy.OnPixelCopyFinishedListener m(java.lang.Object obj) {
        return (android.view.PixelCopy.OnPixelCopyFinishedListener) obj;
    }

    public static /* synthetic */ void m_10() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m$3() {
    }
}
