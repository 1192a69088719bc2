// Part of the backend stand-in (see Backend): the endpoints of the start and the main screen's tabs.
package backend;

public class StartApi {

	static void register(Backend b) {
	}
}
