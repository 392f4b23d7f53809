package adplace

/** The ad places: interstitial ones and native ones. */
object AdSpaces {
    private val intSpaces = setOf("start", "connect", "location", "extra")
    private val navSpaces = setOf("home", "report")

    fun isInt(place: String) = place in intSpaces

    fun isNav(place: String) = place in navSpaces

    fun isValid(place: String) = isInt(place) || isNav(place)
}
