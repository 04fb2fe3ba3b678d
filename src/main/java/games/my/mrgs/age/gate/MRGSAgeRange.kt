/*
 * The age range answer of the store and its errors.
 */
package games.my.mrgs.age.gate

/** What the store knows of the player's age. */
enum class MRGSAgeRangeLegalStatus {
    VERIFIED, SUPERVISED, SUPERVISED_APPROVAL_PENDING, SUPERVISED_APPROVAL_DENIED, UNKNOWN, EMPTY
}

/** The store's answer: the legal status, and the lower bound of the age when it shares one. */
class MRGSAgeRangeResponse(val userLegalStatus: MRGSAgeRangeLegalStatus, val ageLower: Int?)

/** Errors of the store's age service, by its codes. */
enum class MRGSAgeRangeResponseErrors(val code: Int) {
    API_NOT_AVAILABLE(-1),
    PLAY_SERVICES_NOT_FOUND(-2),
    NETWORK_ERROR(-3),
    CANNOT_BIND_TO_SERVICE(-4),
    PLAY_STORE_VERSION_OUTDATED(-5),
    PLAY_SERVICES_VERSION_OUTDATED(-6),
    CLIENT_TRANSIENT_ERROR(-7),
}

/** Errors of the age gate itself. */
enum class MRGSAgeGateErrors(val code: Int) {
    SKIPPED(1), NOT_SUPPORTED_PLATFORM(2), INVALID_PARAMS(3),
}
