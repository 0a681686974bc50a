package app.routing;

import zip.helpers.ZipHelper;

import java.util.Locale;

public class LabeledValue {

	public final int type;
	/* for type 0, payload is a String containing the address and value is the suffix length */
	public Object payload;
	public int value;

	public LabeledValue(Object payload, int value, int type) {
		this.type=type;
		this.value=value;
		this.payload=payload;
	}

	@Override
	public String toString() {
		switch (type){
			case 0:
				return String.format(Locale.ENGLISH,ZipHelper.xorDecode("", ""),(String)payload,value);
			default:
				return super.toString();
		}
	}
}
