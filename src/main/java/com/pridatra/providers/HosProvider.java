package com.pridatra.providers;

/**
 * Abstract HOS Provider class
 * 
 * You must provide an implementation for getHosData(String).
 *
 */
public abstract class HosProvider
{
	public static final String DATATYPE_HOS_JSON_DATA = "hosJson";

	/**
	 * May be null. In that case sendEldFile throws instead of sending.
	 */
	private EldFileSender eldFileSender;

	public HosProvider(EldFileSender eldFileSender) {
		this.eldFileSender = eldFileSender;
	}

	/**
	 * Provide access to HOS data information in JSON format.
	 * @param jsonParams Request data specification as JSON string.
	 * @return Request data in JSON format.
	 */
	public abstract String getHosData(String jsonParams);

    /**
     * Sends an HOS/ELD file through the supplied EldFileSender.
     *
     * @param driver driver information
     * @param carrier carrier information
     * @return the result of the EldFileSender
     */
	public String sendEldFile(String driver, String carrier) {
		// With no sender, this throws UnsupportedOperationException rather than returning a result
		// string.
		if (eldFileSender != null) {
			return eldFileSender.sendToFmcsa(driver, carrier);
		} else {
			throw new UnsupportedOperationException("No EldFileSender was supplied to this HosProvider instance.");
		}
	}
}
