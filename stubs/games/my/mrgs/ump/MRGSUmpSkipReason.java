/* Stand-in for the UMP module's reason to skip its setup (see MRGSUmp). */
package games.my.mrgs.ump;

public enum MRGSUmpSkipReason {
  NOT_TCF_COUNTRY
}
