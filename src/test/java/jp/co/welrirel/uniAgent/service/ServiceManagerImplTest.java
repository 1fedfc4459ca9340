/*
 * Checks that ServiceManagerImpl's connect and wup retry-interval getters each double on every
 * call and then stay at their cap.
 */
package jp.co.welrirel.uniAgent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * 再試行間隔の規則（テスト設定：initialValue=1、max=4）
 */
class ServiceManagerImplTest {

    @Test
    void intervalsDoubleUpToTheirMax() {
        ServiceManagerImpl impl = new ServiceManagerImpl("gid", "secret", "launcher", "request", "report", "tcp://", null);
        assertEquals(2, impl.getConnectIntervalNextValue());
        assertEquals(4, impl.getConnectIntervalNextValue());
        assertEquals(4, impl.getConnectIntervalNextValue());
        // The wup sequence starts again at 2 after the connect one reached 4, so the two intervals
        // keep separate counters.
        assertEquals(2, impl.getWupIntervalNextValue());
        assertEquals(4, impl.getWupIntervalNextValue());
        assertEquals(4, impl.getWupIntervalNextValue());
    }
}
