/*
 * Static factory helpers that each create and return one Android platform object: an ad-selection
 * config builder, an impression-report request, and builders for media routes, route discovery
 * preferences and routing sessions. Each method only calls one constructor, so callers keep that
 * construction out of their own code. Callers must reach these only on a platform that provides
 * the named classes, since the constructor call fails there otherwise.
 */
package androidx.preference;

public final /* synthetic */ class PreferenceCategory$$ExternalSyntheticApiModelOutline0 {
    public static /* bridge */ /* synthetic */ android.adservices.adselection.AdSelectionConfig.Builder m() {
        return new android.adservices.adselection.AdSelectionConfig.Builder();
    }

    /**
     * Hands the ad selection id and the config to the request constructor unchanged, without
     * checking either value.
     */
    public static /* bridge */ /* synthetic */ android.adservices.adselection.ReportImpressionRequest m(long j, android.adservices.adselection.AdSelectionConfig adSelectionConfig) {
        return new android.adservices.adselection.ReportImpressionRequest(j, adSelectionConfig);
    }

    public static /* bridge */ /* synthetic */ android.media.MediaRoute2Info.Builder m(java.lang.String str, java.lang.CharSequence charSequence) {
        return new android.media.MediaRoute2Info.Builder(str, charSequence);
    }

    public static /* bridge */ /* synthetic */ android.media.RouteDiscoveryPreference.Builder m(java.util.List list, boolean z) {
        return new android.media.RouteDiscoveryPreference.Builder(list, z);
    }

    public static /* bridge */ /* synthetic */ android.media.RoutingSessionInfo.Builder m(android.media.RoutingSessionInfo routingSessionInfo) {
        return new android.media.RoutingSessionInfo.Builder(routingSessionInfo);
    }

    /**
     * Two-string overload, told apart from the session-seeded overload above by its parameter
     * types.
     */
    public static /* bridge */ /* synthetic */ android.media.RoutingSessionInfo.Builder m(java.lang.String str, java.lang.String str2) {
        return new android.media.RoutingSessionInfo.Builder(str, str2);
    }

    public static /* synthetic */ void m_2() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
