package app.media;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.catalog2.NativeDetailsActor;
import app.task.HashUtils;
import app.ui.mapper.ViewMapper;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import support.Helpers;

import java.util.Locale;
import java.util.Map;

public final class FormatStep implements kotlin.jvm.functions.Function1 {
    public final int id;

    public FormatStep(int i) { this.id = i; }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0: String prefixed = (String) obj;
                Intrinsics.checkNotNullParameter(prefixed, "");
        return Boolean.valueOf(kotlin.text.StringsKt.startsWith(prefixed, "", false));
            case 1: String raw = (String) obj;
                Intrinsics.checkNotNullParameter(raw, "");
        return kotlin.text.StringsKt.trim((CharSequence) raw).toString();
            case 2: Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "");
        return entry.getKey() + "=" + entry.getValue();
            case 3: Map.Entry entry2 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry2, "");
        return entry2.getKey() + "=" + entry2.getValue();
            case 4: String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "");
        return str;
            case 5: q4.g match = (q4.g) obj;
                Intrinsics.checkNotNullParameter(match, "");
        return match.b();
            case 6: Map.Entry entry3 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry3, "");
        return entry3.getKey() + ": " + entry3.getValue();
            case 7: String entryText = (String) obj;
                Intrinsics.checkNotNullParameter(entryText, "");
        return entryText;
            case 8: String metadata = (String) obj;
                Intrinsics.checkNotNullParameter(metadata, "");
        return metadata;
            case 9: DownloadState ctx1 = (DownloadState) obj;
                Intrinsics.checkNotNullParameter(ctx1, "");
        return ctx1.key;
            case 10: DownloadState ctx2 = (DownloadState) obj;
                Intrinsics.checkNotNullParameter(ctx2, "");
        return "\n" + ctx2.fileName + ": " + ctx2.status;
            case 11: DownloadFailure failure = (DownloadFailure) obj;
                Intrinsics.checkNotNullParameter(failure, "");
        return failure.title + ": " + failure.reason;
            case 12: Throwable download_task_handle_event = (Throwable) obj;
                Intrinsics.checkNotNullParameter(download_task_handle_event, "");
        return download_task_handle_event.getCause();
            case 13: DownloadItem metadata2 = (DownloadItem) obj;
                Intrinsics.checkNotNullParameter(metadata2, "");
        DownloadMetadata metadata3 = metadata2.metadata;
        if (metadata3 != null) {
            return metadata3.title;
        }
        return null;
            case 14: NativeDetailsActor context = (NativeDetailsActor) obj;
                Intrinsics.checkNotNullParameter(context, "actor");
        long personId = context.personId;
        if (personId > 0L) {
            return HashUtils.formatId(personId, "");
        }
        String lowerName = context.name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
        return "name:".concat(lowerName);
            case 15: NativeDetailsActor target = (NativeDetailsActor) obj;
                Intrinsics.checkNotNullParameter(target, "");
        return kotlin.text.StringsKt.isBlank(target.avatar) ? target.photo : target.avatar;
            case 16: String status = (String) obj;
                Intrinsics.checkNotNullParameter(status, "");
        return kotlin.text.StringsKt.trim((CharSequence) status).toString();
            case 17: String source = (String) obj;
                Intrinsics.checkNotNullParameter(source, "");
        return Boolean.valueOf(!kotlin.text.StringsKt.isBlank(source));
            case 18: C4.m_2 context2 = (C4.m_2) obj;
                Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new FormatStep(27)}, new ViewMapper(2));
        context2.k(new E4.d_2(new C4.t_2(C4.N_2.NONE)));
        Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new ViewMapper(3)}, new ViewMapper(4));
        Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new ViewMapper(5)}, new FormatStep(19));
        Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new FormatStep(20)}, new FormatStep(21));
        Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new FormatStep(22)}, new FormatStep(23));
        Helpers.appendChar(context2, ' ');
        context2.k(new E4.d_2(new C4.x_2(C4.N_2.ZERO)));
        Helpers.appendChar(context2, ':');
        context2.k(new E4.d_2(new C4.C_2(C4.N_2.ZERO)));
        Helpers.appendOptional(context2, ":0", new FormatStep(28));
        context2.b(" ");
        Helpers.appendAlternatives(context2, new kotlin.jvm.functions.Function1[]{new FormatStep(29), new ViewMapper(0)}, new ViewMapper(1));
        return Unit.INSTANCE;
            case 19: C4.m_2 context3 = (C4.m_2) obj;
                context3.k(new E4.d_2(new C4.E_2(C4.G_2.b)));
        return Unit.INSTANCE;
            case 20: Helpers.appendChar((C4.m_2) obj, '-');
        return Unit.INSTANCE;
            case 21: Helpers.appendChar((C4.m_2) obj, ' ');
        return Unit.INSTANCE;
            case 22: C4.m_2 span = (C4.m_2) obj;
                span.getClass();
        span.k(new E4.d_2(new C4.O_2()));
        return Unit.INSTANCE;
            case 23: C4.r_2.d((C4.m_2) obj); return Unit.INSTANCE;
            case 24: Helpers.appendChar((C4.m_2) obj, ',');
        return Unit.INSTANCE;
            case 25: ((C4.m_2) obj).b(", ");
        return Unit.INSTANCE;
            case 26: C4.m_2 context4 = (C4.m_2) obj;
                C4.b0_2 format = (C4.b0_2) C4.c0_2.a.getValue();
        context4.getClass();
        context4.a.h(format.b);
        return Unit.INSTANCE;
            case 27: C4.m_2 context5 = (C4.m_2) obj;
        return Unit.INSTANCE;
            case 28: C4.m_2 context6 = (C4.m_2) obj;
                Helpers.appendChar(context6, ':');
        context6.k(new E4.d_2(new C4.P_2(C4.N_2.ZERO)));
        return Unit.INSTANCE;
            default: ((C4.m_2) obj).b("");
        return Unit.INSTANCE;
        }
    }
}
