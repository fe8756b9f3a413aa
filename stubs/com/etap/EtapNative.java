// Stand-in for EtapNative of the Etap ad SDK, which no registry here serves. Plain: the code only names it as the
// type of an observer.
package com.etap;

public class EtapNative {
}
