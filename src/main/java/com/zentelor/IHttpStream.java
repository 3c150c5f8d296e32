package com.zentelor;

import java.io.OutputStream;

// Interface for fullfilment http stream
public interface IHttpStream {
    // write response
    boolean writeStream (OutputStream stream,String uri,int start,int end) throws Exception;
    // check if open
    boolean isOpen();
    // can listen byte-range header
    boolean acceptRange();
}
