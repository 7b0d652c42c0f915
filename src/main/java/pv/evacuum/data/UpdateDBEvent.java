package pv.evacuum.data;

/**
 * = Update Database Event =
 * Event informs the activities that the database should be updated
 */
public class UpdateDBEvent {
	/**
	 * The event carries nothing but this constant tag.
	 */
	public final String TAG = "UpdateDBEvent";

	public UpdateDBEvent() {
		// default constructor
	}
}
