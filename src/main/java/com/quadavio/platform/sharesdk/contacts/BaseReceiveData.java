/*
 * Empty base type that holds no state and has only a no-argument constructor.
 */
package com.quadavio.platform.sharesdk.contacts;

public class BaseReceiveData {

    public BaseReceiveData(){
    }

}
