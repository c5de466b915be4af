package com.pelralia.rinnai.v2.widget

/**
 * Written from its callers (VirtualDeviceFragment's E89 and PHE tiles start it, nothing else is
 * known of it): the provisioning stress test of TestConfigActivity, under the name those tiles use.
 */
class TestConfigEspActivity : TestConfigActivity()
