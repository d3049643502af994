package jalveno.flag;

/**
 * Build flags. APP_2 names the app this build is; code compares it with APP.BODYKEY_SEA to pick
 * the BodyKey styling and endpoints.
 */
public final class Flag {
	public static final APP APP_2 = APP.BODYKEY_SEA;
}
