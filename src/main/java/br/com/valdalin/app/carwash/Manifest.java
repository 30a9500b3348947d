package br.com.valdalin.app.carwash;

/**
 * Permission name strings declared under this app's package.
 */
public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.valdalin.app.permission.C2D_MESSAGE";
  }
}
