package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.common.viewmodel.BaseStatusViewModel;

/**
 * Single-request model whose response is a plain CodeResp.
 */
public abstract class CodeBaseVM extends BaseStatusViewModel<CodeResp> {
}
