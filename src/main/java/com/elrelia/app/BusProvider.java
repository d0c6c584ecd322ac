/*
 * Holds one process-wide Otto Bus in a static field, created at class load and recreated on demand
 * if the field is cleared.
 */
package com.elrelia.app;

import com.squareup.otto.Bus;

/**
 * 提供全局的Otto Bus对象
 */
public class BusProvider {
    public static Bus BUS=new Bus();
    public static Bus getBus() {
        if(BUS==null){
           BUS=new Bus();
        }
        return BUS;
    }

}
