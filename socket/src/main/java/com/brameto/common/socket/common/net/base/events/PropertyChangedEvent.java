/*
 * Callback contract reporting that a property, identified only by its name, has changed.
 */
package com.brameto.common.socket.common.net.base.events;

public interface PropertyChangedEvent {

    void onPropertyChanged(String name);
}
