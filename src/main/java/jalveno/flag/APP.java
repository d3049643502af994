package jalveno.flag;

/**
 * The app builds that share this code base.
 */
public enum APP {
	BODYKEY_SEA
}
