package com.zentelor;

import java.io.OutputStream;

// Interface for fullfilment http stream
public interface IHttpStream {
    // write response
    boolean writeStream (OutputStream os,String range,int lento,int lenfrom) throws Exception;
    // check if open
    boolean isOpen();
    // can listen byte-range header
    boolean acceptRange();
}
