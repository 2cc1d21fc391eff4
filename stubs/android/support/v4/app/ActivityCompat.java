// Stand-in for the support library's ActivityCompat (android.support.v4.app): only the
// permission check the app uses, answered by the context itself.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
	private ActivityCompat() {
	}

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
