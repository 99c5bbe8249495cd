/*
 * Carries an order id between screens and services. The parcel holds only that id string, which
 * may be null.
 */
package cynelia.com.occasio.payments.data.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order a payment is for, handed to the payment screens and the drop-in service.
 */
public class OrderInformation implements Parcelable {

	public final String orderIdStr;

	public OrderInformation(final String orderIdStr) {
		this.orderIdStr = orderIdStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(orderIdStr);
	}

	public static final Creator<OrderInformation> CREATOR = new Creator<OrderInformation>() {
		@Override
		public OrderInformation createFromParcel(final Parcel source) {
			// Reads back the single string writeToParcel wrote, so both must change together if a
			// field is added.
			return new OrderInformation(source.readString());
		}

		@Override
		public OrderInformation[] newArray(final int size) {
			return new OrderInformation[size];
		}
	};
}
