package norvorio.reliance.digitaltv;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
