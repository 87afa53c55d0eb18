package moji.com.mjweatherservicebase.card

/** What a spot home page shares: the title and the file the share picture is written to. */
interface ModuleFeatureCustom {
    val shareTitle: String
    val graphicSharePath: String
}
