/*
 * Stand-in for the Didomi SDK's setup values (see games.my.mrgs.didomi.MRGSDidomi): the consent
 * provider fills the API key, the notice id, a flag and the organisation user id, and leaves the
 * other places empty.
 */
package io.didomi.sdk;

public final class DidomiInitializeParameters {
  public final String apiKey;
  public final String noticeId;
  public final String organizationUserId;

  public DidomiInitializeParameters(String apiKey, String noticeId, String unusedSecond, String unusedThird,
      boolean flag, String unusedFifth, String organizationUserId) {
    this.apiKey = apiKey;
    this.noticeId = noticeId;
    this.organizationUserId = organizationUserId;
  }
}
