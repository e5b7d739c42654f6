// Stand-in for the kernel: the stand-in context checks no declaration, so the
// declare methods keep only the name.
package org.dorvitor.module.standard.endpoint;

import org.dorvitor.layer0.meta.IEndpointMeta;
import org.dorvitor.layer0.meta.IdentifierGrammar;
import org.dorvitor.layer0.meta.impl.MetaRepresentationImpl;
import org.dorvitor.layer0.meta.impl.SourcedArgumentMetaImpl;
import org.dorvitor.layer0.nkf.INKFRequestContext;

public class StandardAccessorImpl implements IEndpointMeta
    {
    private final IdentifierGrammar mGrammar = new IdentifierGrammar();
    private String mName;

    protected void declareThreadSafe()
        {
        }

    protected void declareName(String aName)
        {
        mName = aName;
        }

    protected void declareSourceRepresentation(Class<?> aClass)
        {
        }

    protected void declareArgument(SourcedArgumentMetaImpl aArgument)
        {
        }

    public IEndpointMeta getMeta()
        {
        return this;
        }

    public IdentifierGrammar getIdentifierGrammar()
        {
        return mGrammar;
        }

    public void onSource(INKFRequestContext aContext) throws Exception
        {
        }

    /** Responds with meta that names the endpoint. */
    public void onMeta(INKFRequestContext aContext) throws Exception
        {
        String identifier = aContext.getThisRequest().getPrimary().toString();
        aContext.createResponseFrom(new MetaRepresentationImpl(identifier, "<meta><name>" + mName + "</name></meta>", mName, null));
        }
    }
