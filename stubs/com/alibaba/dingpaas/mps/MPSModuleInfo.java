// Stand-in for the IM client library: opaque handle naming a module (its toString is the name).
package com.alibaba.dingpaas.mps;

public class MPSModuleInfo {
}
