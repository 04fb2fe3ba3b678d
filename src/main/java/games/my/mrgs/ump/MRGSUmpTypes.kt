/*
 * Types of the optional UMP module that the privacy flow names; the module itself is found by
 * reflection and is not in this build.
 */
package games.my.mrgs.ump

/** Hears the UMP module's setup and consent events. */
interface MRGSUmpListener

/** The UMP module's setup values, made through its builder. */
class MRGSUmpSetupParams
