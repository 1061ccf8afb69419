package unnamed;

import com.ixvevio.pay.XMXPayActivity;

/**
 * Posted when the page calls js2java.back(): closes the payment page.
 */
public class j implements Runnable {
	private final XMXPayActivity activity;

	public j(XMXPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
