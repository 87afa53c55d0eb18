package com.dradenix.https

/**
 * The app's hosts that may be called over plain http: pairs of (http prefix, https prefix).
 */
class HttpsHelper {
    val domainList: List<Pair<String, String>> = HOSTS.map { Pair("http://$it", "https://$it") }

    private companion object {
        val HOSTS = listOf(
            "sns.api.weather-app.example",
            "weather.api.weather-app.example",
            "alert.api.weather-app.example",
            "sch.api.weather-app.example",
            "card.api.weather-app.example",
            "pb.api.weather-app.example",
            "member.api.weather-app.example",
            "fdsapi.weather-app.example",
            "uc.api.weather-app.example"
        )
    }
}
