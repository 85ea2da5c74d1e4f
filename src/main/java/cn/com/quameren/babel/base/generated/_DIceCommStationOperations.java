/*
 * Servant-side signatures of the three operations, each receiving request bytes and the call's
 * Ice.Current.
 */
package cn.com.quameren.babel.base.generated;

public interface _DIceCommStationOperations {
	byte[] _do(byte[] request, Ice.Current __current);
	byte[] invoke(byte[] request, Ice.Current __current);
	void touch(byte[] request, Ice.Current __current);
}
