/*
 * Adapts the greenrobot EventBus default instance to BusWrapper. Any error in posting or
 * registering is logged and swallowed, so it never reaches the caller. getInstance() creates the
 * single instance on first use.
 */
package eventbus;

import app.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class EventBusWrapper implements BusWrapper {

    private static BusWrapper instance;
    public static BusWrapper getInstance(){
        // Created on the first call; the private constructor makes this the only way to get an
        // instance.
        if(instance == null){
            instance = new EventBusWrapper();
        }
        return instance;
    }

    private EventBusWrapper(){}

    @Override
    public void post(Object o) {
        try {
            EventBus.getDefault().post(o);
        } catch (Throwable t) {
            Logger.error("Error", t);
        }
    }

    @Override
    public void register(Object o) {
        try {
            EventBus.getDefault().register(o);
        } catch (Throwable t) {
            Logger.error("Error", t);
        }
    }

}
