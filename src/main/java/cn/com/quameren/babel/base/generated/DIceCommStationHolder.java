/*
 * Holds a DIceCommStation for Ice object unmarshalling: patch stores the decoded object and
 * reports a wrong type through Ex.throwUOE with the expected and actual type ids, while type gives
 * the expected id.
 */
package cn.com.quameren.babel.base.generated;

import Ice.ObjectHolderBase;

import IceInternal.Ex;

public final class DIceCommStationHolder extends ObjectHolderBase<DIceCommStation>
{
    public
    DIceCommStationHolder()
    {
    }

    public
    DIceCommStationHolder(DIceCommStation value)
    {
        this.value = value;
    }

    @Override
    public void
    patch(Ice.Object v)
    {
        try
        {
            value = (DIceCommStation)v;
        }
        catch(ClassCastException ex)
        {
            Ex.throwUOE(type(), v.ice_id());
        }
    }

    @Override
    public String
    type()
    {
        return _DIceCommStationDisp.ice_staticId();
    }
}
