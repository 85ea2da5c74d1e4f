/*
 * Declares the three operations as a servant implements them when it is called directly, without
 * an Ice.Current.
 */
package cn.com.quameren.babel.base.generated;

/**
 * Servant-side signatures without the Current, for calling a servant as a plain object.
 */
public interface _DIceCommStationOperationsNC {
	byte[] _do(byte[] request);
	byte[] invoke(byte[] request);
	void touch(byte[] request);
}
