package com.belsatec.tpsdktools.interfaces;

import com.belsatec.tpsdktools.impl.ResultData;

/**
 * Receives every SDK result.
 */
public interface IBelsatecListener {
    void onResult(ResultData resultData);
}
