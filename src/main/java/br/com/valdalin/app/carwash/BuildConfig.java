package br.com.valdalin.app.carwash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
