package com.pelralia.rinnai.v2.widget

/**
 * The provisioning stress test of TestConfigActivity, under the name VirtualDeviceFragment's E89
 * and PHE tiles start.
 */
class TestConfigEspActivity : TestConfigActivity()
