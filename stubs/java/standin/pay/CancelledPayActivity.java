// Stand-in for the pay screens of the payment SDKs (JD WePay, SwiftPass, Heepay, zwxpay H5): it
// finishes at once and hands back RESULT_CANCELED with the SDK's cancelled result as extras.
package standin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CancelledPayActivity extends Activity {
	private static final String RESULT = "result";

	public static void start(Context context, int requestCode, Bundle result) {
		Intent intent = new Intent(context, CancelledPayActivity.class).putExtra(RESULT, result);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, requestCode);
		else
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle result = getIntent().getBundleExtra(RESULT);
		setResult(RESULT_CANCELED, result == null ? null : new Intent().putExtras(result));
		finish();
	}
}
