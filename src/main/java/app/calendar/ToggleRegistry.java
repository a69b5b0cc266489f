package app.calendar;

import kotlin.Unit;

public final class ToggleRegistry
{
    
    public final static ToggleRegistry instance = new ToggleRegistry();
    
    private ToggleRegistry()
    {}
    
    public final static int stability = 8;
    
    /**
     * The listener is static, so setListener replaces the single listener for every caller.
     */
    private static HtmlWriter listener;
    
    public final void setListener(HtmlWriter newListener)
    {
        this.listener = newListener;
    }
    
    public final Unit notifyListener(String toggleValue)
    {
        // Returns Unit.INSTANCE once the value is passed on, and null when no listener is
        // set.
        if(listener != null)
        {
            listener.write(toggleValue);
            
            return Unit.INSTANCE;
        }
        else
        {
            return null;
        }
    }
    
}
