package com.pelralia.rinnai.v2.util
