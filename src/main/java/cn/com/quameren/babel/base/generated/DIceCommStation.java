/*
 * Servant interface that joins the Ice object with both operation interfaces.
 */
package cn.com.quameren.babel.base.generated;

public interface DIceCommStation extends Ice.Object, _DIceCommStationOperations, _DIceCommStationOperationsNC
{
}
