// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A part of a multipart request body.
package com.kakao.network.multipart;

public interface Part {
    String getName();
}
