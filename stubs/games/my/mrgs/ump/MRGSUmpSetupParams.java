/* Stand-in for the UMP module's setup values (see MRGSUmp), made through their builder. */
package games.my.mrgs.ump;

public final class MRGSUmpSetupParams {
  final boolean underAgeOfConsent;
  final int initTimeoutMillis;
  final boolean firebaseConsentSetting;

  private MRGSUmpSetupParams(Builder builder) {
    underAgeOfConsent = builder.underAgeOfConsent;
    initTimeoutMillis = builder.initTimeoutMillis;
    firebaseConsentSetting = builder.firebaseConsentSetting;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private boolean underAgeOfConsent;
    private int initTimeoutMillis;
    private boolean firebaseConsentSetting;

    public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
      this.underAgeOfConsent = underAgeOfConsent;
      return this;
    }

    public Builder setInitTimeout(int initTimeoutMillis) {
      this.initTimeoutMillis = initTimeoutMillis;
      return this;
    }

    public Builder enableFirebaseConsentSetting(boolean firebaseConsentSetting) {
      this.firebaseConsentSetting = firebaseConsentSetting;
      return this;
    }

    public MRGSUmpSetupParams build() {
      return new MRGSUmpSetupParams(this);
    }
  }
}
