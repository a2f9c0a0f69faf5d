package com.sellerex.titan;

import androidx.appcompat.widget.m_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Gives the support SDK the metadata gathered through HelpshiftTitan when it asks, with the tags
 * under "hs-tags".
 */
public class MetadataProvider implements Callable<Map<String, Object>>
{
    @Override
    public Map<String, Object> call()
    {
        return new m_2(new HashMap<String, Object>(HelpshiftTitan.metadata), HelpshiftTitan.tags).d();
    }
}
